/*
 * Holds the side menu table, with an icon and a text per row, and the callback that receives the
 * index of a clicked row.
 */
package com.welvirix.Fragment;

import com.drift.lib.R;

/**
 * 左侧功能菜单的配置: 每项为 {图标drawable, 文字string}, 选项号为其下标
 */
public class MenuOption {

	public static int[][] menus = {
			{ R.drawable.p_menu_camera, R.string.tab_camera },
			{ R.drawable.p_menu_library, R.string.tab_library },
			{ R.drawable.p_menu_explore, R.string.tab_explore },
			{ R.drawable.p_menu_me, R.string.tab_me } };

	public interface MenuFunctionRunner {
		void clickFunc(int menuOption);
	}
}
