/*
 * Single-method callback that receives a String result together with an int flag.
 */
package son.paydigital.Help;

public interface AsyncTaskCompleteListener {

    public void onTaskCompleted(String result, int funcFlag);
}
