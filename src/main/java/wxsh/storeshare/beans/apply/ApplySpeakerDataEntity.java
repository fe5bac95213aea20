/*
 * Response shape for a request that returns a list of ApplySpeakerInfoEntity entries, plus error
 * and success codes, their messages and an error flag. The class and every accessor are final, so
 * subclasses cannot change how the values are read or written.
 */
package wxsh.storeshare.beans.apply;

import java.util.List;

public final class ApplySpeakerDataEntity {
    private List<ApplySpeakerInfoEntity> trumpetList;
    /**
     * The fields keep capitalised names while the accessors use bean names. A getter-based mapper
     * sees "errorCode", but a field-based mapper sees "ErrorCode", so renaming either side changes
     * the mapping.
     */
    private int ErrorCode;
    private String ErrorMessage;
    private String SuccessMessage;
    private int SuccessCode;
    private boolean IsError;

    public final List<ApplySpeakerInfoEntity> getTrumpetList() {
        return trumpetList;
    }

    public final void setTrumpetList(List<ApplySpeakerInfoEntity> trumpetList) {
        this.trumpetList = trumpetList;
    }

    public final int getErrorCode() {
        return this.ErrorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    public final String getErrorMessage() {
        return this.ErrorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public final String getSuccessMessage() {
        return this.SuccessMessage;
    }

    public final void setSuccessMessage(String successMessage) {
        this.SuccessMessage = successMessage;
    }

    public final int getSuccessCode() {
        return this.SuccessCode;
    }

    public final void setSuccessCode(int successCode) {
        this.SuccessCode = successCode;
    }

    /**
     * Because the getter is named getIsError, not isError, bean introspection reports a property
     * called "isError".
     */
    public final boolean getIsError() {
        return this.IsError;
    }

    public final void setIsError(boolean isError) {
        this.IsError = isError;
    }
}
