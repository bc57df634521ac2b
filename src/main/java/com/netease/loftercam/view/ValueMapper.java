package com.netease.loftercam.view;

/**
 * Turns a position on a seek bar's range into a value of the same number type as the range.
 */
abstract class ValueMapper {

    abstract Number map(double value);

    static ValueMapper create(Number example) {
        if (example instanceof Integer) {
            return new ValueMapper() {
                @Override
                Number map(double value) {
                    return (int) value;
                }
            };
        }
        return new ValueMapper() {
            @Override
            Number map(double value) {
                return value;
            }
        };
    }
}
