/*
 * Home-list entry: two int image values, a title and content text.
 */
package com.gartadex.aiptu.beans

data class HomeItemBean(val img: Int, val bgimg: Int, val title: String, val content: String)
