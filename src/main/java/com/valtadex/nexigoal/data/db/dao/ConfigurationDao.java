package com.valtadex.nexigoal.data.db.dao;

import com.valtadex.nexigoal.data.db.schemas.ConfigurationSchema;

/**
 * Configuration key/value table access. The SQL of each method is in ConfigurationDao_Impl.
 */
public interface ConfigurationDao {

    ConfigurationSchema getConfiguration(String key);

    void update(String key, String value);

    long insert(ConfigurationSchema config);
}
