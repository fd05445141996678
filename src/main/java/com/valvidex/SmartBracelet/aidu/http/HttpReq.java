/*
 * Declares an upload of one slice of a file, with a URL template whose TYPE, LENGTH and INDEX
 * placeholders are filled in for each request.
 */
package com.valvidex.SmartBracelet.aidu.http;

import com.valvidex.SmartBracelet.aidu.Constant;
import java.io.File;
import java.io.IOException;

public interface HttpReq {
    static final String UPLOAD_URL = Constant.SERVER + "/spk-server/file/upload?type=TYPE&length=LENGTH&index=INDEX";

    String upload(String type,File file,long index,long endIndex)throws IOException;



}
