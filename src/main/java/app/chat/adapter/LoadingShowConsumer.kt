package app.chat.adapter

class LoadingShowConsumer(private val viewModel: NewChatViewModel) : s.a.x.e_2<s.a.v.b> {
    override fun d(complete: s.a.v.b?) {
        // LiveData.setValue must run on the main thread.
        viewModel.loading.value = true
    }
}
