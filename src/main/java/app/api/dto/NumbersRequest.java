package app.api.dto;

import e.d.d.q.b;

import java.util.List;

/**
 * Numbers are sent as Long values, stored as given.
 */
public class NumbersRequest {
    @b("numbers")
    private List<Long> numbers;

    public NumbersRequest(List<Long> numbers) {
        this.numbers = numbers;
    }
}
