package com.evsafen.ui.util;

/**
 * What a request hands back to its callback beside the data.
 */
public class JiePassObject {
} // JiePassObject
