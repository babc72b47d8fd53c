/*
 * Provides the list plumbing for fragments whose rows come from a server response. configureList
 * wraps the subclass's SingleTypeAdapter over items in a HeaderFooterListAdapter. onLoadFinished
 * turns each response into a view state and a new item set. The loadingMore flag, kept by
 * subclasses, decides whether results are appended to the list or replace it. loadListData only
 * shows the loading view; subclasses start their requests there.
 */
package com.soldalio.courier.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.courier.R;
import com.soldalio.courier.ui.HeaderFooterListAdapter;
import com.soldalio.courier.ui.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyListFragment<E> extends MyBaseListFragment implements IFragmentRequest {
   protected List<E> items = new ArrayList<>();
   protected boolean loadingMore = false;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_my_list, null);
      return view;
   }

   @Override
   public void configureList(Activity activity, ListView listView) {
      // Set before calling up, so getListAdapter already returns it when
      // MyPageFragment.configureList runs after super.
      setListAdapter(createAdapter());
      super.configureList(activity, listView);
   }

   @SuppressWarnings("unchecked")
   @Override
   public HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
      return (HeaderFooterListAdapter<SingleTypeAdapter<E>>) super
              .getListAdapter();
   }

   protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
      SingleTypeAdapter<E> wrapped = createAdapter(items);
      return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
              wrapped);
   }

   protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

   protected void onLoadFinished(final BaseResponse response,
                                 final List<E> items) {
      if (isUsable()) {
         // Responses are ignored unless isUsable holds; a null response shows the generic error
         // view.
         if (response == null) {
            showErrorView();
         } else if (response.isStatusOk()) {
            showListView();
            if (items != null) {
               // Empty results clear the list on a fresh load but leave it as it is while loading
               // more, so an empty last page keeps the rows already shown. Each update gives the
               // adapter a new array built from items.
               if (items.isEmpty()) {
                  if (!loadingMore) {
                     this.items.clear();
                     getListAdapter().getWrappedAdapter()
                             .setItems(this.items.toArray());
                  }
               } else if (loadingMore) {
                  this.items.addAll(items);
                  getListAdapter().getWrappedAdapter()
                          .setItems(this.items.toArray());
               } else {
                  // The response's list becomes items itself, so later appends go into that list.
                  this.items = items;
                  getListAdapter().getWrappedAdapter()
                          .setItems(this.items.toArray());
               }
            } else {
               if (!loadingMore) {
                  this.items.clear();
                  getListAdapter().getWrappedAdapter()
                          .setItems(this.items.toArray());
               }
            }
         } else {
            showErrorView(response.getMessage());
         }
      }

   }

   protected void onLoadFinishedFail(BaseResponse baseResponse) {
      showErrorView(baseResponse.getMessage());
   }

   protected void onRequestFailed() {
      showErrorView();
   }


   @Override
   public void loadListData() {
      showLoadingView();
   }

   @Override
   public void refreshListData() {
      loadListData();
   }
}
