/*
 * Body that sends a list of numbers, held as longs, under the key numbers.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NumbersRequest {
    @SerializedName("numbers")
    private List<Long> numbers;

    public NumbersRequest(List<Long> numbers) {
        this.numbers = numbers;
    }
}
