/*
 * Converts PostContentType to and from JSON for Gson, with deserialize and serialize handing off
 * to the public parse and serialize methods. Reading accepts only a JSON string and maps it
 * through fromValue. Writing emits the constant's string value, so any constant read back from
 * that output returns as itself.
 */
package com.zenmeza.neihan.data.model.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 帖子类型适配器,Gson遇到不规则类型数据的一种处理方式
 */
public class PostContentTypeAdapter implements JsonDeserializer<PostContentType>, JsonSerializer<PostContentType> {
  @Override
  public PostContentType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

    return parseContentType(json, typeOfT, context);
  }

  @Override
  public JsonElement serialize(PostContentType src, Type typeOfSrc, JsonSerializationContext context) {
    return serializeContentType(src, typeOfSrc, context);
  }

  public PostContentType parseContentType(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    // A null element, a JSON object or array, or a number or boolean such as 3 all fall through to
    // VIEW_TYPE_TEXT.
    if (json != null && json.isJsonPrimitive()) {
      JsonPrimitive primitive = json.getAsJsonPrimitive();
      if(primitive.isString()) {
        return PostContentType.fromValue(primitive.getAsString());
      }
    }

    return PostContentType.VIEW_TYPE_TEXT;//default
  }

  public JsonElement serializeContentType(PostContentType src, Type typeOfSrc, JsonSerializationContext context) {
    return context.serialize(src.getStringValue());
  }
}
