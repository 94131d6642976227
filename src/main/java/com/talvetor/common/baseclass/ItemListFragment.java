package com.talvetor.common.baseclass;

/**
 * The prescription screens' name for {@link BaseItemListFragment}.
 */
public abstract class ItemListFragment<E> extends BaseItemListFragment<E> {
}
