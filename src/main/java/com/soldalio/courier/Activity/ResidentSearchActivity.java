/*
 * The type and typeStr extras choose which order status is searched, and the title is built from
 * typeStr. The search button and the keyboard's search action both go to doSearch, which hides the
 * keyboard and hands the trimmed text to the list fragment. The fragment does the querying and
 * display.
 */
package com.soldalio.courier.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalio.commlib.http.utils.SoftKeyboardUtil;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.InStoreOrderListFragment;
import com.soldalio.courier.R;

/**
 * 按收件人手机号搜索某一状态(type)的驻店订单; 结果由该状态的 InStoreOrderListFragment 显示
 */
public class ResidentSearchActivity extends BaseActivity {

    private EditText mSearchEt;
    private Button mSearchBtn;
    /**
     * Kept so that doSearch can call search on it.
     */
    private InStoreOrderListFragment mListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        String typeStr = getIntent().getStringExtra("typeStr");
        setTitle("搜索" + typeStr + "订单");

        mSearchEt = (EditText) findViewById(R.id.search_et);
        mSearchBtn = (Button) findViewById(R.id.search_btn);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreate, such as a rotation, the FragmentManager restores the fragment itself;
        // this lookup prevents a second copy from being added on top.
        mListFragment = (InStoreOrderListFragment) fm.findFragmentById(R.id.search_result_container);
        if (mListFragment == null) {
            mListFragment = InStoreOrderListFragment.newInstance(type, typeStr);
            fm.beginTransaction().add(R.id.search_result_container, mListFragment).commit();
        }

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 空输入时恢复该状态的全部订单
     */
    private void doSearch() {
        SoftKeyboardUtil.closeSoftInput(mSearchEt);
        // Trimming makes input of spaces only count as empty.
        mListFragment.search(mSearchEt.getText().toString().trim());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_resident_search;
    }
}
