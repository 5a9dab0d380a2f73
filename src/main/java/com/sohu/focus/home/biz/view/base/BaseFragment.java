package com.sohu.focus.home.biz.view.base;

import com.sohu.focus.framework.app.FocusFragment;

/**
 * Fragment基类
 */
public class BaseFragment extends FocusFragment {

}
