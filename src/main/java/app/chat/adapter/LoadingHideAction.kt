package app.chat.adapter

class LoadingHideAction(private val viewModel: NewChatViewModel) : s.a.x.a_2 {
    override fun run() {
        // LiveData.setValue must run on the main thread.
        viewModel.loading.value = false
    }
}
