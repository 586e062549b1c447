/*
 * Declares an empty type with no fields, state or behaviour.
 */
package com.drarirex.edurify.DataModel;

public class CheckAssignmentModel {
}
