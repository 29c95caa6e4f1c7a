package com.melrelix.modulekit.interfaces;

import com.melrelix.modulekit.ModuleException;

public interface OperationCallback {
    /**
     * 客户端执行指令结果回调
     *
     * @param isSuccess true 操作成功,false 操作失败
     */
    void onOperation(boolean isSuccess, ModuleException exception);
}
