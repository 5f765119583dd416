/*
 * Copies values from one object into another by reflection. For each field declared on dest's
 * class it searches orig's declared methods for a getter-like match and writes the first non-null,
 * non-empty-collection result straight into the field.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * 对象性质复制工具类
 *
 */
public class PropertyCopyUtil {
	
  	/** 
     * 复制相同对象的性质
     * @param orig  实体类1 
     * @param dest  实体类2
     */  
    public static void copyProperties(Object orig, Object dest){  
    	
             // Only members declared on the exact classes are seen, not inherited ones; orig and
             // dest must be non-null, since these lookups run before the try.
             Method[] methodSetSrc=orig.getClass().getDeclaredMethods();
             Field[] fidestArr = dest.getClass().getDeclaredFields(); 
           try {  
        	   for(int i=0;i<fidestArr.length;i++){ 
        		   Field field=fidestArr[i];
        		   if(field==null){
        			   continue;
        		   }
        		   String fieldName =field.getName();  
        		   if(TextUtils.isEmpty(fieldName)){
        			   continue;
        		   }
        		   // Capitalizes the field name to match getter style, e.g. userName becomes
        		   // UserName.
        		   fieldName=fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);  
                //循环调用get方法取值并存入字段
                	for(int j=0;j<methodSetSrc.length;j++){
                		Method method=methodSetSrc[j];
                		String methodName = method.getName();
                		// Matching is by substring, so a field name could be filled from
                		// getUserName; the first hit in getDeclaredMethods order, which is
                		// unspecified, wins.
                		if (methodName.contains("get") && (methodName.contains(fieldName))) {
							// Invoked without arguments; any exception ends the whole copy with
							// earlier fields already set.
							Object value=method.invoke(orig);
							if(value==null){
                				continue;
                			}else{
                				if(value instanceof Collection){
									Collection<?> col = (Collection<?>)value;
									if(col.size()<=0){
										continue;
									}
                				}
                			}
							field.setAccessible(true);
							field.set(dest, value); 
							 break;
						}
                	}
                }  
                
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
      
    }  
}
