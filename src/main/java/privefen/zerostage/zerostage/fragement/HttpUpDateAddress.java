package privefen.zerostage.zerostage.fragement;

/**
 * Only the type of UserInfoIndex's httpUpDateAddress field, which nothing assigns or starts; no
 * request is made through it.
 */
class HttpUpDateAddress extends Thread {
}
