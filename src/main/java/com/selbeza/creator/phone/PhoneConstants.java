package com.selbeza.creator.phone;

public final class PhoneConstants {
}
