/*
 * View callback that receives a list of speaker info entities or an error message.
 */
package wxsh.storeshare.mvp.apply;

import java.util.List;

import wxsh.storeshare.beans.apply.ApplySpeakerInfoEntity;

public interface ApplySpeakerView {
    void showSpeakers(List<ApplySpeakerInfoEntity> speakers);

    void showError(String error);
}
