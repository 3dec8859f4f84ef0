package com.galvivo.adapter.core;

/**
 * One item of a card list: the card type that picks its view, the data the card shows, and the
 * list state of the item (selection, edit mode, position).
 */
public class CardItemData {

    /**
     * Picks the card view through the list's card factory.
     */
    public int cardType;
    public Object data;
    /**
     * A second object a card may need beside its data.
     */
    public Object extra;
    /**
     * Selection and edit state live on the item, so they survive when recycled views are rebound.
     */
    public boolean selected;
    public boolean selectable;
    public boolean editMode;
    /**
     * The adapter position, set each time the item is bound.
     */
    public int position;
    public int tagValue;
    /**
     * The id of what the item stands for, for items that carry no data object.
     */
    public int id;
    /**
     * How many entries an item grouping several stands for.
     */
    public int count;

    /**
     * Card type 0, no data, no extra.
     */
    public CardItemData() {
    }

    public CardItemData(Object data) {
        this.data = data;
    }

    /**
     * The card type here picks the card; the one-argument form leaves it at 0.
     */
    public CardItemData(int cardType, Object data) {
        this.cardType = cardType;
        this.data = data;
    }

    public CardItemData(int cardType, Object data, Object extra) {
        this.cardType = cardType;
        this.data = data;
        this.extra = extra;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * There is no setter: the adapter writes the field each time the item is bound.
     */
    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagValue(int tagValue) {
        this.tagValue = tagValue;
    }

    public int getTagValue() {
        return tagValue;
    }
}
