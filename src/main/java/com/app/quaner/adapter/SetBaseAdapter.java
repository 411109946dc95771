package com.app.quaner.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the context and the rows. Subclasses only implement getView.
 * The list passed in is kept (not copied), so the caller's list and the adapter stay the same list.
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public SetBaseAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list != null ? list : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Replaces the rows with the given ones, keeping the same backing list. */
	public void updateData(List<T> list) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (list != mList) {
			mList.clear();
			if (list != null) {
				mList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	/** Appends a page of rows. */
	public void addAll(List<T> list) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		mList.add(item);
		notifyDataSetChanged();
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mList;
	}
}
