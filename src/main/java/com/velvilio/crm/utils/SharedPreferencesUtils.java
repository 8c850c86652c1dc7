/*
 * Persists values in one private SharedPreferences file named "shared_data" in two ways. setObject
 * and getObject store any object as a Base64 string of its Java-serialized bytes. setParam and
 * getParam store String, Integer, Boolean, Float or Long values natively, choosing the typed call
 * by the runtime simple class name of the passed object. Both pairs share one key space, so a key
 * written by setObject holds a String entry. Writes go through commit, which persists
 * synchronously on the calling thread.
 */
package com.velvilio.crm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {

    /**
     * 文件名
     */
    private static final String FILE_NAME = "shared_data";

    /**
     * 保存对象
     */
    public static void setObject(Context context, String key, Object value) {
        //get sharedprenfences对象
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtils.FILE_NAME,Context.MODE_PRIVATE);

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建字节对象输出流
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // The value and everything it references must implement Serializable. Otherwise
            // NotSerializableException, an IOException, is printed and nothing is stored.
            oos.writeObject(value);

            // 将对象转换为字符串
            String valueString = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));

            // 将字符串保存到键值（key）
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, valueString);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (baos!=null)
                    baos.close();
                if (oos!=null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取保存对象
     */
    public static <T> T getObject(Context context, String key, Class<T> tClass) {
        //get sharedprenfences对象
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtils.FILE_NAME,Context.MODE_PRIVATE);

        if (sp.contains(key)) {
            // If the key was written by setParam with a non-String type, getString throws
            // ClassCastException, which is not caught here.
            String string = sp.getString(key, null);

            // 将字符串转换成对象
            byte[] bs = Base64.decode(string, Base64.DEFAULT);

            // 创建字节输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(bs);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                Object o = ois.readObject();
                // Because of erasure this cast checks nothing at runtime. A stored object of
                // another type fails only where the caller uses it as T.
                return (T) o;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais!=null)
                        bais.close();
                    if (ois!=null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This is reached after a decode or deserialization failure, for example when the
            // stored class can no longer be loaded. It returns the same null as a missing key, so
            // callers cannot tell the two apart.
            return null;
        }

        return null;
    }

    public static void setParam(Context context, String name, Object obj,boolean clear) {

        // obj must not be null, because its simple class name picks the put call; passing 5
        // autoboxes to Integer and goes to putInt.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 是否清空原有数据
        if (clear) {
            // Editor applies clear before the puts in the same commit, whatever the call order, so
            // with clear=true only this entry remains.
            editor.clear();
        }
        if ("String".equals(type)) {
            editor.putString(name, (String) obj);
        } else if ("Integer".equals(type)) {
            editor.putInt(name, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(name, (Boolean) obj);
        } else if ("Float".equals(type)) {
            editor.putFloat(name, (Float) obj);
        }else if ("Long".equals(type)){
            editor.putLong(name,(Long) obj);
        }
        // For any other type, such as Double, no branch matches, and this commit applies only the
        // clear, if one was requested.
        editor.commit();

    }

    public static Object getParam(Context context, String name, Object obj) {

        // obj is both the default value and the type selector: getParam(ctx, "count", 0) returns
        // the stored int, or 0 when the key is absent. A value of another type stored under name
        // makes SharedPreferences throw ClassCastException.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sharedPreferences.getString(name, (String) obj);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(name, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(name, (Boolean) obj);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(name, (Float) obj);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(name,(Long) obj);
        }
        // This is returned for default values of unsupported types such as Double.
        return null;
    }

}
