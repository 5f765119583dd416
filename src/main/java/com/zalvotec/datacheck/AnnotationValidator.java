/*
 * isValid reads each field declared on the object's own class and passes it to every registered
 * parser, returning false at the first rejection. The shared static list starts with only the
 * NotEmpty parser. addParser appends to it, so the order of registration sets the order of checks.
 */
package com.zalvotec.datacheck;

import com.zalvotec.datacheck.annotationparsers.IAnnotationParser;
import com.zalvotec.datacheck.annotationparsers.NotEmptyAnnotationParser;
import com.zalvotec.sdk.psm.common.util.Validator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AnnotationValidator {
    /**
     * This ArrayList is not synchronized, and an addition affects every later isValid call.
     */
    private static List<IAnnotationParser> parsers = new ArrayList<>();

    static {
        parsers.add(new NotEmptyAnnotationParser());
    }

    /**
     * 可扩展注解解析器
     */
    public static void addParser(IAnnotationParser parser) {
        parsers.add(parser);
    }


    /**
     * 校验实体类的注解
     */
    public static <T> boolean isValid(T t) {
        // If Validator.isNotNull rejects the object, no checks run and the result is true.
        if (Validator.isNotNull(t)) {
            Class<?> clz = t.getClass();
            //获取反射类的所有字段
            Field[] fields = clz.getDeclaredFields();
            for (Field f : fields) {
                Object value = null;
                try {
                    //保证字段可见并执行解析器的验证
                    f.setAccessible(true);
                    value = f.get(t);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (IAnnotationParser p : parsers) {
                    //如果没有注解进行忽略，如果有注解进行校验
                    //校验成功继续校验,校验失败直接忽略后续的校验
                    if (!p.validate(f,value)) {
                        return false;
                    }
                }

            }
        }
        return true;
    }
}
