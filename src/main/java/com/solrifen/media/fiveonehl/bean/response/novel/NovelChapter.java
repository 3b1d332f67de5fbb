package com.solrifen.media.fiveonehl.bean.response.novel;

import java.io.Serializable;

/**
 * A chapter of a novel. In a chapter answer (NovelChapterInfoBean) it also carries its cover and
 * content: the address of the text file, or of the audio when is_audio is "y".
 */
public class NovelChapter implements Serializable {
    public String id;
    public String name;
    public String index;
    /** "money" when the chapter is sold. */
    public String type;
    public String is_audio;
    public String img;
    public String content;
}
