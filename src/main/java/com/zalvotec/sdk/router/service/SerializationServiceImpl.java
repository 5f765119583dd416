/*
 * Gson-backed ARouter SerializationService that converts objects to and from JSON with one Gson
 * instance.
 */
package com.zalvotec.sdk.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 对象序列化服务实现
 *
 */
@Route(path = "/service/serialization")
public class SerializationServiceImpl implements SerializationService {

    private Gson gson;

    @Override
    public void init(Context context) {
        // gson is created only here, so the conversion methods need init to have run first.
        gson = new Gson();

    }


    @Override
    public <T> T parseObject(String input, Type clazz) {
        return gson.fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return gson.toJson(instance);
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return gson.fromJson(input, clazz);
    }
}
