/*
 * ApiResponse whose result is a plain string, giving Gson a concrete type to parse.
 */
package app.api.dto;

public class StringResult extends ApiResponse<String> {
}
