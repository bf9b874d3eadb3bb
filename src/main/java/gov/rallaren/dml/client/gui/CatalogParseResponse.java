/*
 * Reads an XML catalog search response from a location given to the constructor and turns it into
 * a list of CatalogDocument records, then answers distinct-value and file-list queries over them.
 * The constructor sets up a DOM parser and descends root, then result, then doc; each doc element
 * becomes one CatalogDocument appended to the shared document vector. The arr and str children of
 * a doc are routed by their name attribute to per-field helpers that copy element text into that
 * record. Element names become int codes through the tokens dictionary, which setTokens fills
 * before parsing, so switch statements can dispatch on them. All parsing finishes inside the
 * constructor, and the query methods afterwards read only the document vector and numFound.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.intf.FTPIntf;
import gov.rallaren.dml.client.intf.SRMClientIntf;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CatalogParseResponse {

	/**
	 * Maps element names and name-attribute values to the int codes below. getToken reads it, and
	 * a name that setTokens did not put here resolves to -1.
	 */
	private Hashtable tokens = new Hashtable();

	/**
	 * Int codes stored in tokens; the switch statements compare getToken results against these
	 * constants.
	 */
	private final static int _result = 0;
	private final static int _numFound = 1;
	private final static int _doc = 2;
	private final static int _arr = 3;
	private final static int _str = 4;
	private final static int _cf_variable = 5;
	private final static int _creation_time = 6;
	private final static int _description = 7;
	private final static int _experiment = 8;
	private final static int _format = 9;
	private final static int _id = 10;
	private final static int _institute = 11;
	private final static int _metadata_format = 12;
	private final static int _metadata_url = 13;
	private final static int _model = 14;
	private final static int _project = 15;
	private final static int _realm = 16;
	private final static int _run_name = 17;
	private final static int _service = 18;
	private final static int _size = 19;
	private final static int _time_frequency = 20;
	private final static int _timestamp = 21;
	private final static int _type = 22;
	private final static int _url = 22;
	private final static int _variable = 23;
	private final static int _version = 24;
	private final static int _drs_id = 25;
	private final static int _ensemble = 26;
	private final static int _forcing = 27;
	private final static int _product = 29;
	private final static int _title = 30;
	private final static int _cmor_table = 31;
	private final static int _file_url = 32;
	private final static int _response = 33;
	private final static int _service_type = 34;
	private final static int _long = 35;
	private final static int _date = 36;
	private final static int _float = 37;
	private final static int _lst = 38;
	private final static int _int = 39;
	private final static int _bool = 40;
	private final static int _checksum = 41;
	private final static int _checksum_type = 42;

	/**
	 * Parsed records in the order their doc elements appear. addDocument fills it and every getAll
	 * query reads it.
	 */
	private Vector document = new Vector();

	/**
	 * Taken from the result element's numFound attribute, so it is the count the response reports
	 * and is not derived from the size of document; the two can differ. It stays 0 when no result
	 * element or attribute is seen.
	 */
	private int numFound = 0;
	private Logger logger = null;
	private SRMClientIntf srmclient = null;
	private FTPIntf ftpIntf = null;
	/**
	 * Scratch message list for util.printEventLog; each log site replaces it with a fresh vector
	 * before adding its single message.
	 */
	private Vector inputVec = new Vector();

	/**
	 * Does all parsing up front, so a constructed instance already holds every record. Any parse
	 * error or rejected element name propagates out of the constructor and no instance is
	 * returned. The dictionary is filled before parsing because every dispatch below goes through
	 * getToken.
	 */
	public CatalogParseResponse(String str, SRMClientIntf sclient,
			Logger logger) throws NumberFormatException, Exception {
		this.logger = logger;
		srmclient = sclient;
		setTokens();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// catalog responses need no external entities or DTDs
		dbf.setFeature(
				"http://xml.org/sax/features/external-general-entities",
				false);
		dbf.setFeature(
				"http://xml.org/sax/features/external-parameter-entities",
				false);
		dbf.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		// The features are set on the factory before newDocumentBuilder, because a builder takes
		// its configuration from the factory when it is created.
		DocumentBuilder db = dbf.newDocumentBuilder();

		// DocumentBuilder.parse(String) treats its argument as a URI, so str names where the
		// response lives, such as a URL or file location, rather than holding the XML text itself.
		Document doc = db.parse(str);
		// Merging adjacent text nodes lets the helpers read a whole value with a single
		// getFirstChild().getNodeValue() call instead of joining fragments.
		doc.getDocumentElement().normalize();

		Element rootNode = doc.getDocumentElement();
		// Only a root named response is descended into; any other root name is logged or skipped.
		int token = getToken(rootNode.getNodeName());
		switch (token) {
		case _response:
			parseRootNode(rootNode);
			break;
		// Unknown root name: a message is printed and logged, but construction still succeeds,
		// leaving no records and numFound at 0.
		case -1:
			inputVec = new Vector();
			inputVec.addElement("Bad Element");
			System.out.println("Bad Element");
			util.printEventLog(logger, "CatalogParseResponse", inputVec);
			break;
		// A root whose name is a known token other than response, e.g. result, is passed over
		// silently and leaves the same empty state.
		default:
			break;
		}
	}
	
	/**
	 * This method is used to set the dictionary. If one needs to parse another
	 * sections of XML, make sure that one has the attributes in the dictionary.
	 * Otherwise, it will be thrown out an exception because no attribute is
	 * defined.
	 */
	public void setTokens() {
		// Keys are the literal names that appear in the response. A parse step that meets a name
		// not put here gets -1 from getToken and either throws or skips it, depending on the
		// caller.
		tokens.put("result", new Integer(_result));
		tokens.put("numFound", new Integer(_numFound));
		tokens.put("doc", new Integer(_doc));
		tokens.put("arr", new Integer(_arr));
		tokens.put("str", new Integer(_str));
		tokens.put("cf_variable", new Integer(_cf_variable));
		tokens.put("creation_time", new Integer(_creation_time));
		tokens.put("description", new Integer(_description));
		tokens.put("experiment", new Integer(_experiment));
		tokens.put("format", new Integer(_format));
		tokens.put("id", new Integer(_id));
		tokens.put("institute", new Integer(_institute));
		tokens.put("metadata_format", new Integer(_metadata_format));
		tokens.put("metadata_url", new Integer(_metadata_url));
		tokens.put("model", new Integer(_model));
		tokens.put("project", new Integer(_project));
		tokens.put("realm", new Integer(_realm));
		tokens.put("run_name", new Integer(_run_name));
		tokens.put("service", new Integer(_service));
		tokens.put("size", new Integer(_size));
		tokens.put("time_frequency", new Integer(_time_frequency));
		tokens.put("timestamp", new Integer(_timestamp));
		tokens.put("type", new Integer(_type));
		tokens.put("url", new Integer(_url));
		tokens.put("variable", new Integer(_variable));
		tokens.put("version", new Integer(_version));
		tokens.put("drs_id", new Integer(_drs_id));
		tokens.put("ensemble", new Integer(_ensemble));
		tokens.put("forcing", new Integer(_forcing));
		tokens.put("format", new Integer(_format));
		tokens.put("product", new Integer(_product));
		tokens.put("title", new Integer(_title));
		tokens.put("cmor_table", new Integer(_cmor_table));
		tokens.put("file_url", new Integer(_file_url));
		tokens.put("response", new Integer(_response));
		tokens.put("service_type", new Integer(_service_type));
		tokens.put("long", new Integer(_long));
		tokens.put("date", new Integer(_date));
		tokens.put("float", new Integer(_float));
		tokens.put("lst", new Integer(_lst));
		tokens.put("int", new Integer(_int));
		tokens.put("result", new Integer(_result));
		tokens.put("bool", new Integer(_bool));
		tokens.put("checksum", new Integer(_checksum));
		tokens.put("checksum_type", new Integer(_checksum_type));
	}

	/**
	 * This method is used to return the int value for an element name.
	 * 
	 * @param str
	 *            is the string passed in.
	 * @return int The integer value if exist in dictionary; otherwise return
	 *         -1.
	 */
	private int getToken(String str) {
		// Not-found result, returned when both lookups miss.
		int i = -1;
		Object obj = tokens.get(str);
		if (obj == null) {
			// Retries without the first character, so a name with a one-character prefix still
			// resolves; for example "xdoc" looks up "doc" and yields _doc (2). Comment nodes reach
			// here as "#comment", whose remainder "comment" is not a key, so they come back as -1.
			obj = tokens.get(str.substring(1));
			if (obj == null)
				return i;
		}
		// setTokens stores every value as an Integer, so the cast holds for each hit.
		return ((Integer) obj).intValue();
	}

	/**
	 * Reads each str child of an arr named checksum and passes its trimmed text to setCheckSum,
	 * once per str, in document order. Children with any other name fall to the default branch and
	 * are ignored.
	 */
	private void parseValueForCheckSum(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			// Skips the whitespace text nodes between elements. Other nodes, such as comments, go
			// through getToken and are dropped by the default branch.
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					// After normalize, the first child is the element's complete text node, and
					// trim removes the surrounding whitespace.
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setCheckSum(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Same walk as parseValueForCheckSum, but each trimmed str text of the checksum_type arr goes
	 * to setCheckSumType.
	 */
	private void parseValueForCheckSumType(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setCheckSumType(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends every trimmed str text of the variable arr to addVariable, one call per value.
	 * getAllVariable later reads these values back through getVariable.
	 */
	private void parseValueForVariable(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.addVariable(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the title arr to setTitle; with several str children,
	 * setTitle is called once for each, in order.
	 */
	private void parseValueForTitle(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setTitle(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the time_frequency arr to setTimeFrequency. getAllFrequency
	 * and getAllFiles read the value back.
	 */
	private void parseValueForTimeFrequency(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setTimeFrequency(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Used for an arr named url, together with parseValueForService, so the same str texts reach
	 * both setURL and addService.
	 */
	private void parseValueForURL(Node parent, CatalogDocument catalogDocument)
			throws NumberFormatException, Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setURL(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the creation_time arr to setCreationTime; getAllFiles copies
	 * the value into each CatalogFiles.
	 */
	private void parseValueForCreationTime(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setCreationTime(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Called for an arr named service and, after parseValueForURL, for an arr named url. Each
	 * trimmed str text goes to addService, one call per value.
	 */
	private void parseValueForService(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.addService(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the run_name arr to setRunName; no query in this class reads
	 * it back.
	 */
	private void parseValueForRunName(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setRunName(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the realm arr to setRealm. getAllRealm and getAllFiles read
	 * the value.
	 */
	private void parseValueForRealm(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setRealm(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the model arr to setModel. getAllModel and getAllFiles read
	 * the value.
	 */
	private void parseValueForModel(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setModel(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the project arr to setProject. getAllProject and getAllFiles
	 * read the value.
	 */
	private void parseValueForProject(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setProject(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the institute arr to setInstitute. getAllInstitute and
	 * getAllFiles read the value.
	 */
	private void parseValueForInstitute(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setInstitute(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the format arr to setFormat.
	 */
	private void parseValueForFormat(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setFormat(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the experiment arr to setExperiment. getAllExperiment and
	 * getAllFiles read the value.
	 */
	private void parseValueForExperiment(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setExperiment(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the description arr to setDescription; getAllFiles copies it
	 * into each file entry.
	 */
	private void parseValueForDescription(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setDescription(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends each trimmed str text of the service_type arr to addServiceType, one call per value.
	 */
	private void parseValueForServiceType(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.addServiceType(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the product arr to setProduct; getAllProduct collects the
	 * distinct values.
	 */
	private void parseValueForProduct(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setProduct(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the cmor_table arr to setCmorTable.
	 */
	private void parseValueForCmorTable(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setCmorTable(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the drs_id arr to setDrsId.
	 */
	private void parseValueForDrsId(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setDrsId(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the forcing arr to setForcing.
	 */
	private void parseValueForForcing(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setForcing(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Passes each trimmed str text of the ensemble arr to setEnsemble; getAllFiles copies it into
	 * each file entry.
	 */
	private void parseValueForEnsemble(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setEnsemble(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends each trimmed str text of the cf_variable arr to addCFVariable, one call per value.
	 * getAllCFVariable reads these values back through getCFVariable.
	 */
	private void parseValueForCFVariable(Node parent,
			CatalogDocument catalogDocument) throws NumberFormatException,
			Exception {
		NodeList childList = parent.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();

				int token = getToken(nodeName);
				switch (token) {

				case _str:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.addCFVariable(str);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Handles a single-valued str element that sits directly in a doc. Its name attribute,
	 * compared case-insensitively, selects one of six setters; an element with no name attribute
	 * or any other name is ignored. Unlike the arr helpers, this passes the text without trim, so
	 * whitespace inside the element is kept.
	 */
	private void parseStrNode(Node node, CatalogDocument catalogDocument)
			throws NumberFormatException, Exception {
		NamedNodeMap nodeMap = node.getAttributes();
		Node nameAttr = nodeMap.getNamedItem("name");
		if (nameAttr == null) {
			return;
		}
		String attrName = nameAttr.getNodeValue();
		// Each match returns at once, and the six names are distinct, so at most one setter runs
		// per element.
		if (attrName.equalsIgnoreCase("type")) {
			catalogDocument.setType(node.getFirstChild().getNodeValue());
			return;
		}
		if (attrName.equalsIgnoreCase("url")) {
			// A url given as a str and a url given as an arr both reach setURL, but only the arr
			// form also calls addService.
			catalogDocument.setURL(node.getFirstChild().getNodeValue());
			return;
		}
		if (attrName.equalsIgnoreCase("id")) {
			catalogDocument.setId(node.getFirstChild().getNodeValue());
			return;
		}
		if (attrName.equalsIgnoreCase("version")) {
			catalogDocument.setVersion(node.getFirstChild().getNodeValue());
			return;
		}
		if (attrName.equalsIgnoreCase("metadata_url")) {
			catalogDocument.setMetadataURL(node.getFirstChild().getNodeValue());
			return;
		}
		if (attrName.equalsIgnoreCase("metadata_format")) {
			catalogDocument
					.setMetadataFormat(node.getFirstChild().getNodeValue());
			return;
		}

	}

	/**
	 * Routes a multi-valued arr element to the helper for its name attribute, compared
	 * case-insensitively; that helper then reads the arr's str children. An arr with no name
	 * attribute, or with a name not tested here, is dropped silently. An unknown element name in
	 * parseDocNode, by contrast, aborts the parse.
	 */
	private void parseArrNode(Node node, CatalogDocument catalogDocument)
			throws NumberFormatException, Exception {
		NamedNodeMap nodeMap = node.getAttributes();
		Node nameAttr = nodeMap.getNamedItem("name");
		if (nameAttr == null) {
			return;
		}
		String attrName = nameAttr.getNodeValue();
		if (attrName.equalsIgnoreCase("cf_variable")) {
			parseValueForCFVariable(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("variable")) {
			parseValueForVariable(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("checksum")) {
			parseValueForCheckSum(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("checksum_type")) {
			parseValueForCheckSumType(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("creation_time")) {
			parseValueForCreationTime(node, catalogDocument);
			return;
		}
		// A url arr feeds two helpers, so every value is set as the URL and also added to the
		// service list. parseValueForURL walks all the values before parseValueForService adds any
		// of them.
		if (attrName.equalsIgnoreCase("url")) {
			parseValueForURL(node, catalogDocument);
			parseValueForService(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("description")) {
			parseValueForDescription(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("experiment")) {
			parseValueForExperiment(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("format")) {
			parseValueForFormat(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("institute")) {
			parseValueForInstitute(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("model")) {
			parseValueForModel(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("project")) {
			parseValueForProject(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("realm")) {
			parseValueForRealm(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("run_name")) {
			parseValueForRunName(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("service")) {
			parseValueForService(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("time_frequency")) {
			parseValueForTimeFrequency(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("title")) {
			parseValueForTitle(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("ensemble")) {
			parseValueForEnsemble(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("forcing")) {
			parseValueForForcing(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("drs_id")) {
			parseValueForDrsId(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("cmor_table")) {
			parseValueForCmorTable(node, catalogDocument);
			return;
		}

		if (attrName.equalsIgnoreCase("product")) {
			parseValueForProduct(node, catalogDocument);
			return;
		}
		if (attrName.equalsIgnoreCase("service_type")) {
			parseValueForServiceType(node, catalogDocument);
			return;
		}
	}

	/**
	 * This method is used to parse the "result" node attributes of xml file.
	 * 
	 * @param node
	 *            is <code>Node</code> object.
	 */
	private void parseResultNode(Node node) throws NumberFormatException,
			Exception {
		NamedNodeMap nodeMap = node.getAttributes();
		// numFound is optional. When present it must be a decimal integer, or Integer.parseInt
		// throws NumberFormatException out of the constructor. For example, numFound="42" sets
		// numFound to 42 whatever the number of doc children.
		Node numFoundAttr = nodeMap.getNamedItem("numFound");
		if (numFoundAttr != null) {
			numFound = Integer.parseInt(numFoundAttr.getNodeValue());
		}
		NodeList childList = node.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();
				int token = getToken(nodeName);
				// Every element child of result must be a doc; anything else is logged and then
				// thrown, which ends parsing of the whole response.
				switch (token) {
				case _doc:
					parseDocNode(child);
					break;
				default:
					inputVec = new Vector();
					inputVec.addElement("Bad Attribute " + nodeName
							+ " is not defined.");
					util.printEventLog(logger, "ParseResultNode", inputVec);
					throw new Exception("Bad Attribute.parseResultNode "
							+ nodeName + " is not defined.");
				}

			}
		}
	}

	/**
	 * Builds one CatalogDocument from a doc element. The record is appended to document before its
	 * fields are filled, so records keep the order of their doc elements.
	 */
	private void parseDocNode(Node node) throws NumberFormatException,
			Exception {
		CatalogDocument catalogDocument = new CatalogDocument();
		addDocument(catalogDocument);
		NodeList childList = node.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();
				int token = getToken(nodeName);
				// Scalar children are keyed by element name alone: any long is taken as the size,
				// date as the timestamp, float as the score and bool as the replica value,
				// whatever their name attribute. All four are passed as trimmed strings with no
				// numeric conversion here, while arr and str are routed by name attribute.
				switch (token) {
				case _long:
					String str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setSize(str);
					break;
				case _arr:
					parseArrNode(child, catalogDocument);
					break;
				case _str:
					parseStrNode(child, catalogDocument);
					break;
				case _date:
					str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setTimeStamp(str);
					break;
				case _float:
					str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setScore(str);
					break;
				case _bool:
					str = child.getFirstChild().getNodeValue().trim();
					catalogDocument.setReplica(str);
					break;
				// Any other element, int included, is logged and then aborts the whole parse, so a
				// doc may hold only the six element kinds handled above.
				default:
					inputVec = new Vector();
					inputVec.addElement("Bad Attribute " + nodeName
							+ " is not defined.");
					util.printEventLog(logger, "ParseDocNode", inputVec);
					throw new Exception("Bad Attribute.parseDocNode "
							+ nodeName + " is not defined.");
				}

			}
		}
	}

	/**
	 * Returns the count the response reported, not the number of records held;
	 * getAllCatalogDocument().size() gives the latter.
	 */
	public int getNumFound() {
		return (numFound);
	}

	/**
	 * Public, so callers can append records after parsing; those records then appear in every
	 * getAll query and in getAllFiles.
	 */
	public void addDocument(CatalogDocument catalogDocument) {
		document.add(catalogDocument);
	}

	/**
	 * The index follows doc order; an index outside 0..size-1 makes Vector.elementAt throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public CatalogDocument getDocument(int i) {
		return (CatalogDocument) document.elementAt(i);
	}

	/**
	 * Returns the internal vector itself, not a copy, so changes made through it alter what every
	 * other query sees.
	 */
	public Vector getAllCatalogDocument() {
		return (document);
	}

	/**
	 * Builds a download list with one CatalogFiles entry per record whose HTTP service URL is not
	 * empty. Each entry carries that URL plus the size, id, timestamps and descriptive fields.
	 * Records without such a URL are left out, so three records with URLs "", "u1", "u2" give two
	 * entries.
	 */
	public Vector getAllFiles() {
		Vector docVec = getAllCatalogDocument();
		Vector returnVec = new Vector();
		for (int i = 0; i < docVec.size(); i++) {
			CatalogDocument cData = (CatalogDocument) docVec.elementAt(i);
			String url = cData.getServiceURLHTTP();
			if (!url.equals("")) {
				CatalogFiles cFiles = new CatalogFiles();
				cFiles.setURL(url);
				cFiles.setSize(cData.getSize());
				cFiles.setId(cData.getId());
				cFiles.setTimeStamp(cData.getTimeStamp());
				cFiles.setCreationTime(cData.getCreationTime());
				cFiles.setInstitute(cData.getInstitute());
				cFiles.setProject(cData.getProject());
				cFiles.setModel(cData.getModel());
				cFiles.setExperiment(cData.getExperiment());
				cFiles.setDescription(cData.getDescription());
				cFiles.setTimeFrequency(cData.getTimeFrequency());
				cFiles.setRealm(cData.getRealm());
				cFiles.setCheckSum(cData.getCheckSum());
				cFiles.setEnsemble(cData.getEnsemble());
				cFiles.setVersion(cData.getVersion());
				returnVec.addElement(cFiles);
			}
		}
		return returnVec;
	}

	/**
	 * Walks the root's element children and parses only result; doc, int and lst at this level are
	 * accepted and skipped. Any other element is logged and thrown, so a response with an extra
	 * top-level element produces no instance.
	 */
	private void parseRootNode(Node rootNode) throws NumberFormatException,
			Exception {
		NodeList childList = rootNode.getChildNodes();
		int count = childList.getLength();
		for (int i = 0; i < count; i++) {
			Node child = childList.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();
				int token = getToken(nodeName);
				switch (token) {
				case _result:
					parseResultNode(child);
					break;
				case _doc:
					break;
				case _int:
					break;
				case _lst:
					break;
				default:
					inputVec = new Vector();
					inputVec.addElement("Bad Attribute.parseRootNode "
							+ nodeName + " is not defined.");
					util.printEventLog(logger, "ParseRootNode", inputVec);
					throw new Exception("Bad Attribute.parseRootNode "
							+ nodeName + " is not defined.");
				}
			}

		}
	}

	/**
	 * Collects distinct non-empty ids in first-seen order. Vector.contains compares with equals,
	 * so duplicates are removed by string value: ids "a", "", "b", "a" give "a", "b". Because of
	 * the contains test, the cost grows with the square of the record count.
	 */
	public Vector getAllDataSetIds() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String id = cData.getId();
			if (!id.equals("")) {
				if (!retVec.contains(id))
					retVec.addElement(id);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection as getAllDataSetIds, applied to experiment
	 * values.
	 */
	public Vector getAllExperiment() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String experiment = cData.getExperiment();
			if (!experiment.equals("")) {
				if (!retVec.contains(experiment))
					retVec.addElement(experiment);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection as getAllDataSetIds, applied to model
	 * values.
	 */
	public Vector getAllModel() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String model = cData.getModel();
			if (!model.equals("")) {
				if (!retVec.contains(model))
					retVec.addElement(model);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection as getAllDataSetIds, applied to project
	 * values.
	 */
	public Vector getAllProject() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String project = cData.getProject();
			if (!project.equals("")) {
				if (!retVec.contains(project))
					retVec.addElement(project);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection as getAllDataSetIds, applied to institute
	 * values.
	 */
	public Vector getAllInstitute() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String institute = cData.getInstitute();
			if (!institute.equals("")) {
				if (!retVec.contains(institute))
					retVec.addElement(institute);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection, applied to the values that
	 * parseValueForTimeFrequency stored.
	 */
	public Vector getAllFrequency() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String freq = cData.getTimeFrequency();
			if (!freq.equals("")) {
				if (!retVec.contains(freq))
					retVec.addElement(freq);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection, applied to product values.
	 */
	public Vector getAllProduct() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String product = cData.getProduct();
			if (!product.equals("")) {
				if (!retVec.contains(product))
					retVec.addElement(product);
			}
		}
		return retVec;
	}

	/**
	 * Same distinct, non-empty, first-seen collection, applied to realm values.
	 */
	public Vector getAllRealm() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			String realm = cData.getRealm();
			if (!realm.equals("")) {
				if (!retVec.contains(realm))
					retVec.addElement(realm);
			}
		}
		return retVec;
	}

	/**
	 * Flattens the variable lists of all records into one distinct list in first-seen order,
	 * dropping empty strings per value. For example, lists [t, u] and [u, v] give t, u, v.
	 */
	public Vector getAllVariable() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			Vector varVec = cData.getVariable();
			for (int j = 0; j < varVec.size(); j++) {
				String s = (String) varVec.elementAt(j);
				if (!s.equals("") && !retVec.contains(s))
					retVec.addElement(s);
			}
		}
		return retVec;
	}

	/**
	 * Same flattening as getAllVariable, applied to the lists that addCFVariable built.
	 */
	public Vector getAllCFVariable() {
		Vector retVec = new Vector();
		Vector allDoc = getAllCatalogDocument();
		for (int i = 0; i < allDoc.size(); i++) {
			CatalogDocument cData = (CatalogDocument) allDoc.elementAt(i);
			Vector varVec = cData.getCFVariable();
			for (int j = 0; j < varVec.size(); j++) {
				String s = (String) varVec.elementAt(j);
				if (!s.equals("") && !retVec.contains(s))
					retVec.addElement(s);
			}
		}
		return retVec;
	}

	/**
	 * Command-line check: args[0] is the response location handed to DocumentBuilder.parse, and
	 * the client and logger are passed as null. Every exception, including one from a missing
	 * argument, is caught and printed as a stack trace.
	 */
	public static void main(String args[]) {
		try {
			CatalogParseResponse catlResponse = new CatalogParseResponse(
					args[0], null, null);
			System.out.println("NumRecordsFound="
					+ catlResponse.getNumFound());
			Vector allVec = catlResponse.getAllFiles();
			System.out.println("Vec.size=" + allVec.size());
			for (int i = 0; i < allVec.size(); i++) {
				CatalogFiles cFiles = (CatalogFiles) allVec.elementAt(i);
				System.out.println(">>>cFiles.id=" + cFiles.getId());
				System.out.println(">>>cFiles.url=" + cFiles.getURL());
				System.out.println(">>>cFiles.size=" + cFiles.getSize());
				System.out.println(">>>cFiles.project="
						+ cFiles.getProject());
				System.out.println(">>>cFiles.model=" + cFiles.getModel());
				System.out.println(">>>cFiles.experiment="
						+ cFiles.getExperiment());
				System.out.println(">>>cFiles.description="
						+ cFiles.getDescription());
				System.out.println(">>>cFiles.time_frequency="
						+ cFiles.getTimeFrequency());
				System.out.println(">>>cFiles.realm=" + cFiles.getRealm());
				System.out.println(">>>cFiles.ensemble="
						+ cFiles.getEnsemble());
				System.out.println(">>>cFiles.version=" + cFiles.getVersion());
				System.out.println(">>>cFiles.institute="
						+ cFiles.getInstitute());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
