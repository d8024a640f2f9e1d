/*
 * Declares an empty class with no fields or methods.
 */
package com.cydanex.commonreader.book.model;

public class TextSearchInfo {
}
