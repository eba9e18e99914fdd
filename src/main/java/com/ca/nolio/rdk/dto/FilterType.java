package com.ca.nolio.rdk.dto;

/**
 * Representation of different kind of filter types.
 * <p>
 * To filter by XSL "http://www.fileformat.info/format/w3c/xsl/sample/games.xsl..stylesheet tag is required on XML"
 * to filter by elements in route ":" is required i.e. "game:KingsLeague"
 * to filter by attributes in route "@" is required i.e. "@champion"
 * To filter by Json is required set "http://goessner.net/articles/JsonPath/..JsonPath Notation"
 *
 */
public enum FilterType {
    /**
     * JSON is the filter MongoMonitor sets on its output parameter.
     */
    XSL, JSON, REGEX
}
