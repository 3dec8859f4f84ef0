package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

/**
 * Answer of the task list.
 */
public class RespTaskWrapper extends BaseResult<List<RespTask>> {
}
