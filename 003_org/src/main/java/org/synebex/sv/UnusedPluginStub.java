package org.synebex.sv;

class UnusedPluginStub
{
}
