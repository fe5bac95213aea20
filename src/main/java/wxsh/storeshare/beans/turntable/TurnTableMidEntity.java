/*
 * Pairs one turntable entry with its list of award entries, as a plain bean whose setters store
 * the given objects directly and whose getters return them.
 */
package wxsh.storeshare.beans.turntable;

import java.util.List;

public final class TurnTableMidEntity {

    private TurnTableListItemEntity turnTable;
    private List<TurnTableAwardEntity> turnTableDetailList;

    public final TurnTableListItemEntity getTurnTable() {
        return turnTable;
    }

    public final void setTurnTable(TurnTableListItemEntity turnTable) {
        this.turnTable = turnTable;
    }

    public final List<TurnTableAwardEntity> getTurnTableDetailList() {
        return turnTableDetailList;
    }

    public final void setTurnTableDetailList(List<TurnTableAwardEntity> turnTableDetailList) {
        this.turnTableDetailList = turnTableDetailList;
    }

}
