/*
 * Loads the card types of the staff member's store and pushes them to a CardTypeView. Helpers turn
 * card type lists into id lists, comma-joined id strings, name arrays and single lookups.
 * loadCardTypes is the only network call; the other methods work on lists the caller passes in,
 * and joinCardTypeIds also reports the count to the view.
 */
package wxsh.storeshare.mvp.promotion.discount;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class CardTypePresenter extends BasePresenter<CardTypeView> {

    public CardTypePresenter(CardTypeView view) {
        attachView(view);
    }

    public void loadCardTypes() {

        requestManager.getJson(StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff()
                .getStore_id()), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String json) {
                // Drops the reply when the view was detached while the request was in flight.
                if (view == null) return;

                Gson gsonNet = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                }.getType();

                DataEntity<CardEntity<List<CardType>>> dataEntity = gsonNet.fromJson(json, type);

                // A non-zero error code, missing data or an empty list shows nothing and reports
                // no error.
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {

                    if (!ListViewUtil.isEmpty(dataEntity.getData().getCardTypes())) {
                        view.showCardTypes(dataEntity.getData().getCardTypes());
                    }

                }

            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                // A null message becomes an empty string, so the view never receives null here.
                view.showMessage(message == null ? "" : message);
            }
        });

    }

    /**
     * 获得所有选择类型的集合
     */
    public ArrayList<String> getCardTypeIds(List<CardType> cardTypes) {

        // Null or empty input yields a new empty list rather than null.
        if (ListViewUtil.isEmpty(cardTypes)) {
            return new ArrayList<>();
        }

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < cardTypes.size(); i++) {
            result.add(String.valueOf(cardTypes.get(i).getId()));
        }
        return result;
    }

    /**
     * 拼接卡类型Id集合
     */
    public String joinCardTypeIds(List<CardType> cardTypes) {
        // Ids 3, 7, 9 become "3,7,9", because only later ids get a leading comma; an empty list
        // leaves the string empty and reports a count of 0.
        String cardTypeIds = "";
        if (!ListViewUtil.isEmpty(cardTypes)) {
            for (int i = 0; i < cardTypes.size(); i++) {
                if (i == 0) {
                    cardTypeIds += cardTypes.get(i).getId();
                } else {
                    cardTypeIds += "," + cardTypes.get(i).getId();
                }
            }
        }
        // Calls the view without a null check, so this needs an attached view.
        view.showCardTypeCount(cardTypes.size());
        return cardTypeIds;
    }

    /**
     * 选择类型的名称集合
     */
    public String[] getCardTypeNames(List<CardType> cardTypes) {

        // Names come out in the same order as the list, one slot per card type.
        String[] typeNames = new String[cardTypes.size()];

        for (int i = 0; i < cardTypes.size(); i++) {
            typeNames[i] = cardTypes.get(i).getType_name();
        }

        return typeNames;

    }

    public CardType getDefaultCardType(List<CardType> cardTypes) {

        if (ListViewUtil.isEmpty(cardTypes)) {
            return null;
        }

        // Returns the first card type with is_default == 1, or null when none has it.
        for (CardType cardType : cardTypes) {
            if (cardType.getIs_default() == 1) {
                return cardType;
            }
        }

        return null;
    }

    /**
     * 取得适用卡类型Id集合
     */
    public String joinSelectedTypeIds(List<SelectTypeBean> selectBeans) {
        String typeId = "";
        // Uses the same joining as joinCardTypeIds, over the selected beans' type ids, but reports
        // no count.
        for (int i = 0; i < selectBeans.size(); i++) {
            if (i == 0) {
                typeId += selectBeans.get(i).getTypeId();
            } else {
                typeId += "," + selectBeans.get(i).getTypeId();
            }
        }
        return typeId;
    }

    /**
     * 遍历所有卡类型
     */
    public List<CardType> filterCardTypes(List<CardType> cardTypes, String cardIds) {

        List<CardType> templates = new ArrayList<>();

        // Every comma-separated piece must parse as a long, or Long.valueOf throws
        // NumberFormatException.
        String[] ids = cardIds.split(",");
        // Keeps the order of cardTypes and adds each one at most once because of the break:
        // cardIds "7,3" over types 3, 5, 7 gives 3, then 7.
        for (int i = 0; i < cardTypes.size(); i++) {
            for (int j = 0; j < ids.length; j++) {
                if (cardTypes.get(i).getId() == Long.valueOf(ids[j])) {
                    templates.add(cardTypes.get(i));
                    break;
                }
            }
        }

        return templates;
    }

    public CardType findCardTypeById(List<CardType> cardTypes, int cardTypeId) {

        // A zero or negative id returns null without scanning the list.
        if (cardTypeId <= 0) {
            return null;
        }

        for (int i = 0; i < cardTypes.size(); i++) {
            if (cardTypes.get(i).getId() == cardTypeId) {
                return cardTypes.get(i);
            }
        }

        return null;
    }


}
