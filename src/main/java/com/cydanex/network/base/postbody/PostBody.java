/*
 * Empty abstract base that the POST request extends; it declares no members.
 */
package com.cydanex.network.base.postbody;

public abstract class PostBody {
}
