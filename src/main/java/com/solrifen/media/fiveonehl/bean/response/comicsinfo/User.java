package com.solrifen.media.fiveonehl.bean.response.comicsinfo;

import java.io.Serializable;

/** The owner of a comic; nothing reads its members. */
public class User implements Serializable {
}
