package com.jalsania.projectA.qq.utils.popup.graymenu;

/**
 *  弹出菜单.
 */
public class GrayMenu {
}
