package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

/**
 * 无 info 内容的响应
 */
public class EmptyResponseParams extends ResponseParams {
}
