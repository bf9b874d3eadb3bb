/*
 * Carries the arguments of one credential request, plus the shared lock, onto a separate thread
 * whose run() hands them all to MyProxyTable.getCredential; getSharedObjectLock() gives back the
 * same lock object, which a caller can block on through get().
 */
package gov.rallaren.dml.client.gui;

// gets a credential for MyProxyTable on a thread of its own
public class ThreadCallBack2 extends Thread {
    private MyProxyTable table;
    private SharedObjectLock sol;
    private boolean passwordBased;
    private String pass;
    private boolean fromJnlp;

    public ThreadCallBack2(MyProxyTable table, SharedObjectLock sol, boolean passwordBased,
        String pass, boolean fromJnlp) {
        this.table = table;
        this.sol = sol;
        this.passwordBased = passwordBased;
        this.pass = pass;
        this.fromJnlp = fromJnlp;
    }

    public void run() {
        table.getCredential(sol, passwordBased, pass, fromJnlp);
    }

    public SharedObjectLock getSharedObjectLock() {
        return sol;
    }
}
