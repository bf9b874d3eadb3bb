/*
 * A class with no fields or methods.
 */
package gov.rallaren.dml.client.gui;

public class PassPhraseWindow {
}
