/*
 * Loads demo data from an asset file as if it came from a request. A background task waits two
 * seconds, reads the file, parses the JSON into the subclass's type argument with Gson, and passes
 * the bean to onBackThreadSuccess on that thread. onPostExecute then calls onSuccess or onFail on
 * the main thread. A subclass must fix T as a concrete class, because the type is read by
 * reflection.
 */
package com.sellalor.KmMall.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.sellalor.KmMall.util.StreamUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 1.测试UI
 * 2.演示数据
 *
 * @param <T> JavaBean
 */
public abstract class UITestModel<T> {

    /**
     * A single Gson instance shared by every subclass and call.
     */
    private static Gson gson = new Gson();

    public void getTestData(final Context context, final String assetsFileName) {
        //后台执行
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                SystemClock.sleep(2000);//模拟请求的
                T bean=null;
                try {
                    //1.获取到文件的流数据
                    InputStream open = context.getAssets().open(assetsFileName);
                    //2.读成json
                    String json = StreamUtil.readStream(open);

                    //3.json转javabean
                    Class<T> tClass = getGenericType();
                    bean = gson.fromJson(json, tClass);

                    onBackThreadSuccess(bean);
                } catch (IOException e) {
                    // A read failure leaves bean null, which onPostExecute reports through onFail.
                    KLog.e(e);
                    e.printStackTrace();
                }
                return bean;
            }

            //加载完的操作
            @Override
            protected void onPostExecute(T t) {
                if (t == null) {
                    onFail();
                } else {
                    onSuccess(t);
                }
            }
        }.execute();
    }

    /**
     * Optional hook run on the background thread right after parsing and before onSuccess; its
     * default does nothing.
     */
    public void onBackThreadSuccess(T t) {
    }

    public abstract void onSuccess(T t);

    public abstract void onFail();

    /**
     * 通过反射获取泛指的Class类型对象(T)
     */
    private Class<T> getGenericType() {
        //1.获取到子类的对象
        //2.获取到子类的上一级泛型父类（参数化类型）
        Type superclass = this.getClass().getGenericSuperclass();
        //3.把参数类型转成参数化类型
        if (superclass instanceof java.lang.reflect.ParameterizedType) {
            // For example, with class CartTest extends UITestModel<CartBean>, the superclass is
            // UITestModel<CartBean> and argument 0 is CartBean.class. A raw subclass has no
            // parameterized superclass and reaches the exception below.
            ParameterizedType parameterizedType = (java.lang.reflect.ParameterizedType) superclass;
            //4.getActualTypeArguments：泛指-》参数的实际类型
            Type rawType = parameterizedType.getRawType(); // 父类的原始类型
            System.out.println(rawType);
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            return (Class<T>) actualTypeArguments[0];
        }
        throw new IllegalStateException("获取泛型失败");
    }
}
