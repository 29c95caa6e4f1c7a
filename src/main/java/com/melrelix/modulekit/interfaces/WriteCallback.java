package com.melrelix.modulekit.interfaces;

import com.melrelix.modulekit.ModuleException;

public interface WriteCallback {
    /**
     * 写入数据结果
     *
     * @param isSuccess true 写入成功,false 写入失败
     **/
    void write(boolean isSuccess, ModuleException exception);
}
