package com.kding.spider

/** The fetched document and the value found under the key. */
class SpiderDoc(val text: String, val value: String?)
