/*
 * Runs a SOAP 1.2 web-service call away from the main thread and hands its text result to a
 * ProgressSubscriber. getRxjava wraps getData in an Observable that executes on the RxJava IO
 * scheduler and delivers onNext, onError and onCompleted on the Android main thread. getData packs
 * the map into a request object, posts it with a 30-second timeout, and returns either the
 * server's fault text or the first property of the response as a string.
 */
package com.bellavan.medic.familycare.utils;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 这个是访问webService的方法
 * 1.NameSpace:命名空间，用来区分xml标签的
 * 2.MethodName:服务调用的方式
 * URL:服务器的访问地址
 */
public class WebService<T> {
    private boolean isHttps = false;

    public void getRxjava(final String NameSpace, final String MethodName, final String URL, final Map<String, String> map, ProgressSubscriber<T> subscriber) {
        Observable oble = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {

                    // getData's String result is cast to T without a check, so T must be String or
                    // a supertype of it, or the subscriber fails when it reads the value.
                    subscriber.onNext((T) getData(NameSpace, MethodName, URL, map));
                } catch (Exception e) {
                    // Any I/O, XML-parsing or cast exception from getData reaches the subscriber
                    // here instead of escaping the IO thread.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
        // subscribeOn keeps the blocking network call off the UI thread; observeOn lets the
        // subscriber's callbacks update views directly.
        oble.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })

                .subscribe(subscriber);
    }


    private String getData(String NameSpace, String MethodName, String URL, Map<String, String> map) throws IOException, XmlPullParserException {
        //1.创建SoapObject对象，并指定webservice的命名空间和调用的方法名
        SoapObject soapObject = new SoapObject(NameSpace, MethodName);
        //2.设置该方法调用需要的参数
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each map entry becomes one request parameter in the map's iteration order; an empty
            // map sends the method with no parameters.
            soapObject.addProperty(entry.getKey(), entry.getValue());
        }
        Log.e("params", soapObject.toString());
        //创建soapHeader（未附加到请求中）
        Element[] header = new Element[1];
        header[0] = new Element().createElement(NameSpace, "MySoapHeader");
        Element userID = new Element().createElement(NameSpace, "UserID");
        userID.addChild(Node.TEXT, "YOUR_USER_ID");
        header[0].addChild(Node.ELEMENT, userID);

        Element password = new Element().createElement(NameSpace, "password");
        password.addChild(Node.TEXT, "YOUR_PASSWORD");
        header[0].addChild(Node.ELEMENT, password);

        //3.生成调用Webservice方法的SOAP请求信息,并指定SOAP版本。
        SoapSerializationEnvelope webServiceEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        webServiceEnvelope.bodyOut = soapObject;
        // dotNet selects ksoap2's .NET-style encoding, which .NET ASMX services expect for
        // parameter names in the namespace.
        webServiceEnvelope.dotNet = true;

        webServiceEnvelope.setOutputSoapObject(soapObject);

        //4.建立HttpTransportSE对象，并传递服务器WebService的URL地址
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 30000);

        // debug keeps raw request and response dumps on the transport; the call after it sends
        // SOAPAction as NameSpace and MethodName joined with no separator, so "ns/" and "Login"
        // give "ns/Login".
        httpTransportSE.debug = true;
        //5.通过HttpTransportSE对象调用WebService方法
        httpTransportSE.call(NameSpace + MethodName, webServiceEnvelope, null);

        //6.从bodyIn获取返回结果，出错时返回faultstring
        Object result;
        result = webServiceEnvelope.bodyIn;
        String str;
        if (result instanceof SoapFault) {
            SoapFault fault = (SoapFault) result;
            // A server fault comes back as an ordinary string, so the subscriber gets it through
            // onNext, not onError.
            str = fault.faultstring;
            Log.e("st", str);
        } else {
            SoapObject detail = (SoapObject) result;
            // Only the first child of the response object is returned, for example the single
            // result element that a .NET method wraps its return value in.
            str = detail.getProperty(0).toString();
            Log.e("str", str);
        }
        return str;
    }

}
