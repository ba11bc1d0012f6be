package com.quatalix.function;
