package com.galmeto.base.bean.common;

import java.util.List;

/** A list envelope; frequence is the refresh interval in seconds that the server asks for. */
public class CommonListResult<T> extends CommonParseModel<List<T>> {
    public long frequence;
}
