// Stand-in for the vendor SDK's base of every service kept in the service registry.
package com.calverex.smart.api.service;

public abstract class MicroService {
}
