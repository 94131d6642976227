/*
 * Reads an XML stream with Android's pull parser and copies the text of "flag", "debug" and
 * "release" elements into one UrlData. All other elements are skipped. If a tag repeats, its last
 * value wins.
 */
package com.talvetor.server.util;

import android.util.Xml;

import com.talvetor.server.entity.UrlData;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullUtil {
    public static UrlData parse(InputStream is) throws Exception {
        UrlData urlData = null;
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the stream.
        parser.setInput(is, null);
        int event = parser.getEventType();// 首先获取解析的当前事件
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            // 文档开始事件,可以进行数据初始化处理
                case XmlPullParser.START_DOCUMENT:
                    // A fresh input reports START_DOCUMENT first, so urlData exists before any
                    // START_TAG branch uses it.
                    urlData = new UrlData();
                    break;
                // 开始元素事件
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("flag")) {
                        // Steps onto the element's text. For an empty element such as <flag/>,
                        // this lands on END_TAG and getText gives null.
                        event = parser.next();
                        System.out.println("flag:" + parser.getText());
                        urlData.setFlag(parser.getText());
                    } else if (parser.getName().equals("debug")) {
                        event = parser.next();
                        System.out.println("debug:" + parser.getText());
                        urlData.setDebug(parser.getText());
                    } else if (parser.getName().equals("release")) {
                        event = parser.next();
                        System.out.println("release:" + parser.getText());
                        urlData.setRelease(parser.getText());
                    }
                    break;
                // 结束 元素事件
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("url")) {

                    }
                    break;
            }
            // Runs after every case, including after a text event consumed above, so the next step
            // moves past that text.
            event = parser.next();//进入下一个元素并触发相应事件
        }
        return urlData;
    }
}
