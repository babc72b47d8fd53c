/*
 * An empty support-library Fragment that adds no behaviour of its own.
 */
package com.soldalio.courier.Fragment;

import android.support.v4.app.Fragment;

public class MyBaseFragment extends Fragment {
}
