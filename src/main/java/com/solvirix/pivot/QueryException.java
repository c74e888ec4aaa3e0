package com.solvirix.pivot;

import mondrian.olap.MondrianException;

/** A generic query exception; details are taken from {@link MondrianException} causes.
 */
public class QueryException extends Exception {

    /* states */
    private boolean retryable = false;
    private boolean fatal = false;
    private boolean cancelled = false;

    /* internal */
    private String memberName = null;

    public QueryException(String message) {
        super("Query Error: " + message);
    }

    public QueryException(Throwable cause) {
        super("Query Error: " + getRootMessage(cause), cause);
        if((cause instanceof MondrianException)) {
            String message = this.getLocalizedMessage();
            int offset = message.indexOf("not found in cube ");
            if(offset > 0) {
                int endOffset = message.indexOf('\'');
                if(endOffset > -1) {
                    int startOffset = ++endOffset;
                    endOffset = message.indexOf('\'', startOffset);
                    if(endOffset > -1) {
                        memberName = message.substring(startOffset, endOffset);
                    }
                }
            }
        }
    }

    private static String getRootMessage(Throwable throwable) {
        String result = null;
        if(throwable instanceof MondrianException) {
            Throwable last = throwable;
            while (last.getCause() != null && last.getCause() instanceof MondrianException) {
                last = last.getCause();
            }
            result = last.getMessage();
        }
        return result;
    }

    /** Returns true if the Query can be retried.
     * @return true if it can be retried.
     */
    public boolean isRetryable() {
        return retryable;
    }

    /** Sets whether an error is considered retryable.
     * @param retryable if it can be retried.
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /** Returns true if a member name was parsed from the error message.
     * @return true if there is a member name.
     */
    public boolean hasMemberName(){
        return memberName != null;
    }
    
    /** Returns the parsed member name.
     * @return the member name or null.
     */
    public String getMemberName() {
        return memberName;
    }

    /** Returns true if the error is fatal.
     * @return true if the error is fatal.
     */
    public boolean isFatal() {
        return fatal;
    }

    /** Sets whether the error is fatal.
     * @param fatal if the error is fatal.
     */
    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }

    /** Returns true if the query was cancelled. */
    public boolean isCancelled() {
        return cancelled;
    }

    /** Sets whether the query was cancelled. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
