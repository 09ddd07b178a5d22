// Stand-in for protobuf's MessageInfo: a message class's schema description (generated code provides it).
package unnamed;

public interface MessageSchemaInfo {
}
