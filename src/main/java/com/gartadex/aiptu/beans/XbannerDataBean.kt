/*
 * Mutable holder of one int image value, zero until set.
 */
package com.gartadex.aiptu.beans

class XbannerDataBean {
    var img: Int = 0
}
