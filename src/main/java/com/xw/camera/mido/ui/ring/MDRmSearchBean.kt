/*
 * Holder for a search response: a list of strings plus desc, retcode and retdesc, all nullable and
 * null by default.
 */
package com.xw.camera.mido.ui.ring

class MDRmSearchBean(var data: List<String>? = null, var desc: String? = null, var retcode: String? = null, var retdesc: String? = null)
