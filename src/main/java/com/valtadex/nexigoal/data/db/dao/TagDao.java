package com.valtadex.nexigoal.data.db.dao;

import com.valtadex.nexigoal.data.db.schemas.TagSchema;

import java.util.List;

/**
 * Tags table access. The SQL of each method is in TagDao_Impl.
 */
public interface TagDao {

    List<TagSchema> getAll();

    void insertAll(List<TagSchema> tags);

    void deleteAll();
}
