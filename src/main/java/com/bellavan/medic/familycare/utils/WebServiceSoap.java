/*
 * Calls a SOAP 1.2 web service through ksoap2 on a background thread and delivers the returned
 * string to a ProgressSubscriber on the Android main thread. getRxjava builds an Observable around
 * getData, subscribing on the IO scheduler and observing on the main thread. getData turns the map
 * into request parameters, sends them with a 30-second timeout and reduces the reply to one
 * string.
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

public class WebServiceSoap<T> {
    private boolean isHttps = false;

    public void getRxjava(final String NameSpace, final String MethodName, final String URL, final Map<String, String> map, ProgressSubscriber<T> subscriber) {
        Observable oble = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {

                    // The unchecked cast means the subscriber's T has to accept a String; this
                    // runs on the IO thread.
                    subscriber.onNext((T) getData(NameSpace, MethodName, URL, map));
                } catch (Exception e) {
                    // Network and parsing exceptions thrown by getData are passed to the
                    // subscriber's onError.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
        // Work is scheduled on Schedulers.io() and results are posted back on the main looper, so
        // subscriber callbacks may touch the UI.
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
        SoapObject soapObject = new SoapObject(NameSpace, MethodName);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // One SOAP parameter per entry, named by the key; with an empty map the request
            // carries only the method element.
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
        // ksoap2's .NET flag changes how parameters are serialized so ASMX-style services can read
        // them.
        webServiceEnvelope.dotNet = true;
        webServiceEnvelope.setOutputSoapObject(soapObject);

        //4.建立HttpTransportSE对象，并传递服务器WebService的URL地址
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 30000);

        // With debug set, the transport keeps the request and response XML; the SOAPAction sent
        // next is NameSpace + MethodName, so the namespace usually needs a trailing slash.
        httpTransportSE.debug = true;
        //5.通过HttpTransportSE对象调用WebService方法
        httpTransportSE.call(NameSpace + MethodName, webServiceEnvelope, null);

        //6.从bodyIn获取返回结果，出错时返回faultstring
        Object result;
        result = webServiceEnvelope.bodyIn;
        String str;
        if (result instanceof SoapFault) {
            SoapFault fault = (SoapFault) result;
            // Fault text is returned like a normal result, so callers cannot tell a fault from
            // success by the callback alone.
            str = fault.faultstring;
            Log.e("st", str);
        } else {
            SoapObject detail = (SoapObject) result;
            // The reply is reduced to its first property, converted with toString.
            str = detail.getProperty(0).toString();
            Log.e("str", str);
        }
        return str;
    }

}
