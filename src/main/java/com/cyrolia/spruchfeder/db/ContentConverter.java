package com.cyrolia.spruchfeder.db;

import com.google.gson.Gson;
import com.cyrolia.spruchfeder.db.pojo.ContentLists;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//Typ-Konvertierungen für die Serialisierung von Datensätzen
public class ContentConverter {

    /**
     * A new Gson is built on every call. A null bg yields the text "null".
     */
    public static String serializeBackground(Background bg)  {

        return new Gson().toJson(bg);

    }

    public static Background parseBackground(String data) {
        // A null string yields a null Background.
        return new Gson().fromJson(data, Background.class);
    }

    public static String serializeModifyables(List<Modifyable> modifyables) {

        String result = null;
        // convert to separate image and description list
        ContentLists cl = toContentLists(modifyables);

        // attempt serveral times to serialize
        for(int i = 0; i < 5; i++) {
            try{
                result = new Gson().toJson(cl);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // The loop stops at the first non-null result. After five throwing attempts null is
            // returned, and the exceptions are only printed.
            if(result != null) break;
        }

        return result;
    }

    public static List<Modifyable> parseModifyables(String modifyablesJson) {
        return toModifyables(new Gson().fromJson(modifyablesJson, ContentLists.class));
    }

    // converters from json-structure to modifyable-list and backwards

    public static ContentLists toContentLists(List<Modifyable> modifyables) {

        // Items that are neither ModifyableQuote nor ModifyableImage are dropped. Splitting into
        // two lists loses the interleaved order, which toModifyables rebuilds from the ids.
        ContentLists cl = new ContentLists();
        for(int j = 0; j < modifyables.size(); j++) {
            if(modifyables.get(j) instanceof ModifyableQuote) {
                cl.quotes.add((ModifyableQuote) modifyables.get(j));
            } else if(modifyables.get(j) instanceof ModifyableImage) {
                cl.images.add((ModifyableImage) modifyables.get(j));
            }
        }

        return cl;
    }

    public static List<Modifyable> toModifyables(ContentLists cl) {

        List<Modifyable> modifyables = new ArrayList<>();
        for(int i = 0; i < cl.quotes.size(); i++) {
            modifyables.add(cl.quotes.get(i));
        }

        for(int i = 0; i < cl.images.size(); i++) {
            modifyables.add(cl.images.get(i));
        }

        // Rebuilds the original order from the ids, shorter ids first so that numbers keep their
        // order. Quotes with ids 2 and 10 and an image with id 4 come back as 2, 4, 10. Every item
        // needs a non-null id.
        // Collections.sort is stable, so a quote and an image with equal ids keep quotes first.
        Collections.sort(modifyables, (o1, o2) -> o1.id.length() != o2.id.length()
                ? o1.id.length() - o2.id.length() : o1.id.compareTo(o2.id));

        return modifyables;
    }

}
